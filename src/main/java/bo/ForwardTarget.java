package bo;

/**
 * What a message can be forwarded or shared to: a chat group or a person.
 */
public interface ForwardTarget {
}
