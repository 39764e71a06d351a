package Enum;

public enum RankEnum{
    
    WHITE ("Common",8000,0.15f,1,0),
    YELLOW("Enchanted",1700,0.25f,2,0),
    ORANGE("Magical",200,0.4f,3,0),
    RED   ("Powerfull",75,0.5f,3,1),
    CHAOS_BLUE("Chaos",25,0.65f,3,2);
    
    final String name;
    final float dropRate,powerFeed;
    final int STUFF_NB_STAT;
    final int STUFF_NB_STAT_SPE;
    
    /***
     * @param name
     * @param dropRate drop weight on the DROPRANGE scale
     * @param nbStat number of stat possible on the stuff
     * @param nbStatSpe number of stat speciale possible on the stuff
     */
    private RankEnum(String name,float dropRate,float powerFeed,int nbStat,int nbStatSpe) {
        this.name = name;
        this.dropRate = dropRate;
        this.powerFeed=powerFeed;
        this.STUFF_NB_STAT=nbStat;
        this.STUFF_NB_STAT_SPE=nbStatSpe;
    }
    
    /**
     * The weights sum to 8000+1700+200+75+25 = 10000, so they cover the whole scale.
     */
    public static final int DROPRANGE=10000; // drop rate scale

    /**
     * This walks cumulative weights in declaration order. For example, 0.5 gives 5000, which is
     * within 8000, so WHITE. 0.985 gives 9850, which is past 9700 and within 9900, so ORANGE.
     * Anything above 1.0 falls through to CHAOS_BLUE.
     */
    public static RankEnum getRank(float rankDropRate) {
        
        int cumulativeWeight=0;
        int roll=(int)(rankDropRate*DROPRANGE);
        for (RankEnum r:values()){
            cumulativeWeight+=r.getDropRate();
            if (roll <= cumulativeWeight) return r;
        }
        
        return CHAOS_BLUE;
    }
    
    public String getName(){
        return name;
    }
    
    public float getDropRate() {
        return dropRate;
    }

    public float getPowerFeed() {
        return powerFeed;
    }

    public int getSTUFF_NB_STAT() {
        return STUFF_NB_STAT;
    }

    public int getSTUFF_NB_STAT_SPE() {
        return STUFF_NB_STAT_SPE;
    }
    
}
