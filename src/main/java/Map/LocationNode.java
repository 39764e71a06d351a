package Map;

import StateEnum.SpotType;

public abstract class LocationNode extends MapNode{

    
    public String comments="";
    public SpotType spotType;
    
    @Override
    public void reset(){
        
    }
    
    @Override
    public String toBaseString() {
        // Format is map;type;id;x;y;z; with a trailing separator. Coordinates are truncated to
        // int, so 3.7 becomes 3.
        return getMapName() + ";" + getNodeType() + ";" + getId() + ";"
                + (int) getX() + ";" + (int) getY() + ";" + (int) getZ() + ";";
    }

    /**
     * @return the comments
     */
    public String getComments() {
        return comments;
    }

    /**
     * @param comments the comments to set
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * @return the spotType
     */
    public SpotType getSpotType() {
        return spotType;
    }

    /**
     * @param spotType the spotType to set
     */
    public void setSpotType(SpotType spotType) {
        this.spotType = spotType;
    }
}
