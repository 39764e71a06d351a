/*
 * Holds one running aggro score, starting at 0; addAggro adds to it and setAggroScore overwrites
 * it.
 */
package Controls;

class AggroObject {

    public int aggroScore;

    public void addAggro(int value) {
        aggroScore += value;
    }

    public int getAggroScore() {
        return aggroScore;
    }

    public void setAggroScore(int score) {
        aggroScore = score;
    }
}
