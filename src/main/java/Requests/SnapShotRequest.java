/*
 * Groups NSyncPlayerRequest entries, one per slot, into a single message. The sized constructor or
 * createMatrix must run before add or toString, since the no-argument constructor leaves the array
 * null.
 */
package Requests;

import com.jme3.network.serializing.Serializable;

@Serializable
public class SnapShotRequest extends Request {

    NSyncPlayerRequest[] syncMatrix;

    public SnapShotRequest() {
    }

    public SnapShotRequest(int size) {
        this();
        syncMatrix = new NSyncPlayerRequest[size];
    }

    /**
     * index must lie below the size given at creation, or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    public void add(int index, NSyncPlayerRequest request) {
        syncMatrix[index] = request;
    }


    public NSyncPlayerRequest[] getSyncMatrix() {
        return syncMatrix;
    }

    public void setSyncMatrix(NSyncPlayerRequest[] syncMatrix) {
        this.syncMatrix = syncMatrix;
    }

    public void createMatrix(int size) {
        syncMatrix = new NSyncPlayerRequest[size];
    }


    @Override
    public String toString() {
        return "SnapShotRequest[syncMatrix=" + syncMatrix.length + "]";
    }
}
