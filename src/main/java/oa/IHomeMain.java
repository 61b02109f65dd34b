package oa;

/**
 * Marks the home screen activity.
 */
public interface IHomeMain {
}
