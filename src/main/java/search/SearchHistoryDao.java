package search;

/**
 * YzjRoomDatabase's search-history DAO; nothing queries it.
 */
public interface SearchHistoryDao {
}
