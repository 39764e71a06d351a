/*
 * On set, each component is multiplied by ACCURACY and truncated to a short; on get it is divided
 * by ACCURACY. Locations therefore keep one decimal at LOC_ACCURACY, and directions keep three at
 * DIR_ACCURACY.
 */
package Requests;

import com.jme3.math.Vector3f;
import com.jme3.network.serializing.Serializable;

/**
 * Vector3f sent over the network as shorts scaled by an accuracy factor.
 */
@Serializable
public class NVector3f
{

    public static final transient short LOC_ACCURACY = 10;
    public static final transient short DIR_ACCURACY = 1000;
    /**
     * The scale in use is transient, so it is not part of the sent data, and encoder and decoder
     * must pass the same value. toVector3f(short) also changes it for later getX, getY, getZ and
     * toString calls.
     */
    private transient short ACCURACY = LOC_ACCURACY;
    private short x = 0;
    private short y = 0;
    private short z = 0;

    public NVector3f()
    {
    }

    public NVector3f(Vector3f v)
    {
        set(v);
    }

    public NVector3f(Vector3f v, short ACC)
    {
        ACCURACY = ACC;
        set(v);
    }

    public final void set(Vector3f v, short ACC)
    {
        ACCURACY = ACC;
        set(v);
    }

    public final void set(Vector3f v)
    {
        // Components below -3200 or above 3200 are pinned to -32000 or 32000, which read back as
        // -3200 or 3200 at LOC_ACCURACY; within that range, 12.34 is stored as 123 and read as
        // 12.3.
        if (v.x < -3200f)
        {
            x = -32000;
        } else
        {
            x = (short) (v.x * ACCURACY);
        }
        if (v.x > 3200f)
        {
            x = 32000;
        }

        if (v.y < -3200f)
        {
            y = -32000;
        } else
        {
            y = (short) (v.y * ACCURACY);
        }
        if (v.y > 3200f)
        {
            y = 32000;
        }

        if (v.z < -3200f)
        {
            z = -32000;
        } else
        {
            z = (short) (v.z * ACCURACY);
        }
        if (v.z > 3200f)
        {
            z = 32000;
        }
    }

    public Vector3f toVector3f()
    {
        return new Vector3f(getX(), getY(), getZ());
    }

    public Vector3f toVector3f(short ACC)
    {
        ACCURACY = ACC;
        return new Vector3f(getX(), getY(), getZ());
    }

    @Override
    public String toString()
    {
        return "NVector3f [" + getX() + ", " + getY() + ", " + getZ() + "]";
    }

    public float getX()
    {
        if (x < -3200)
        {
            return x / (float) ACCURACY;
        }
        return x / (float) ACCURACY;
    }

    public float getY()
    {
        return y / (float) ACCURACY;
    }

    public float getZ()
    {
        if (z < -3200)
        {
            return z / (float) ACCURACY;
        }
        return z / (float) ACCURACY;
    }
}
