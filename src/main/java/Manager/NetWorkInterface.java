package Manager;

import Requests.EffectChangeRequest;
import Requests.GroupDataSynchroRequest;
import Requests.Request;
import Requests.ScoreUpdateRequest;
import Requests.ScriptedEventRequest;

import com.jme3.network.AbstractMessage;
import com.jme3.network.HostedConnection;

/**
 * What the server's RequestManager and the client's NetWorkManager share, so that game code can
 * send requests without knowing on which side it runs.
 */
public interface NetWorkInterface {

    /**
     * Registers the manager as the listener of its server or client.
     */
    void setMessageListener();

    /**
     * Sends a message to every ready client.
     *
     * @param r the message to send
     */
    void sendToAll(AbstractMessage r);

    /**
     * Sends a request: to the server from a client, to the client of the request id from the
     * server.
     *
     * @param r the request to send
     */
    void sendRequest(Request r);

    void processEffectChangeRequest(HostedConnection source, EffectChangeRequest r);

    void processGroupDataSynchroRequest(HostedConnection source, GroupDataSynchroRequest r);

    void processScoreUpdateRequest(HostedConnection source, ScoreUpdateRequest r);

    void processScriptedEventRequest(HostedConnection source, ScriptedEventRequest r);
}
