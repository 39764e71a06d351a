package StateEnum;

/**
 * Kind of spot a LocationNode marks in a map node graph.
 */
public enum SpotType {

    MOB
}
