/*
 * Base network message holding a short id; both constructors mark it reliable, and subclasses may
 * clear that flag.
 */
package Requests;

import com.jme3.network.AbstractMessage;
import com.jme3.network.serializing.Serializable;

@Serializable
public abstract class Request extends AbstractMessage
{

    protected short id;

    public Request()
    {
        this.setReliable(true);
    }

    public Request(int id)
    {
        this();
        // Ids are narrowed to short, so 40000 reads back from getId as -25536.
        this.id = (short) id;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = (short) id;
    }

    @Override
    public String toString()
    {
        return "Request{" + "id=" + id + '}';
    }
}
