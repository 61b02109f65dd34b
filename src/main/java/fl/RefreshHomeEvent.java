package fl;

/**
 * Asks the home screen to reload its data.
 */
public class RefreshHomeEvent {
}
