package contacts;

/**
 * The persons under one index letter of the contacts list.
 */
public class PersonGroup {
}
