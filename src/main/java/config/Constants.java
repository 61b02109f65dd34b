package config;

public class Constants {
    /**
     * Ending of the ids of people and groups outside the company.
     */
    public static final String OUTER_ENDING = "_ext";
}
