/*
 * Wraps the search history table behind Rx and LiveData types. Reads come back as LiveData
 * straight from the DAO, while writes are deferred into Completable or Observable bodies that
 * touch the database only when subscribed, on whatever scheduler the caller picks. Saving is keyed
 * by an id that the search info derives from the keyword, so repeating a search updates one row
 * instead of adding another.
 */
package app.search

import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.database.AppDatabase
import com.galvonex.room.search.SearchHistory
import com.galvonex.search.entity.SearchInfo
import io.reactivex.Completable
import io.reactivex.Observable

object SearchHistoryManager {

    fun observeByTypes(searchTypes: List<Int?>): LiveData<List<SearchHistory>> {
        return AppDatabase.searchHistoryDao().observeByTypes(searchTypes)
    }

    fun deleteHistory(searchHistory: SearchHistory): Completable {
        return Completable.fromAction {
            AppDatabase.searchHistoryDao().delete(searchHistory)
        }
    }

    /**
     * Null entries are skipped; after all inserts it emits a single -1 and completes, so
     * subscribers get a done signal rather than a count.
     */
    fun insertHistories(searchHistories: List<SearchHistory?>): Observable<Int> {
        return Observable.create { emitter ->
            searchHistories.filterNotNull().forEach { AppDatabase.searchHistoryDao().insert(it) }
            emitter.onNext(-1)
            emitter.onComplete()
        }
    }

    fun saveSearchHistory(keyWord: String, searchInfo: SearchInfo): Completable {
        return Completable.fromAction {
            val searchInfoId = searchInfo.getSearchInfoId(keyWord)
            // Without an id the search cannot be matched to a row, so nothing is stored.
            if (TextUtils.isEmpty(searchInfoId)) {
                return@fromAction
            }
            val searchHistoryDao = AppDatabase.searchHistoryDao()
            var searchHistory = searchHistoryDao.findBySearchInfoId(searchInfoId)
            // The first time this id is seen, a fresh row is inserted with the current time;
            // otherwise the existing row is refreshed in place with the new time, keyword and
            // info.
            if (searchHistory == null) {
                searchHistory = SearchHistory(null, keyWord, System.currentTimeMillis(),
                        searchInfo.searchType, searchInfoId, searchInfo)
                AppDatabase.searchHistoryDao().insert(searchHistory)
            } else {
                searchHistory.updateTime = System.currentTimeMillis()
                searchHistory.keyWord = keyWord
                searchHistory.searchInfo = searchInfo
                AppDatabase.searchHistoryDao().update(searchHistory)
            }
        }
    }

    fun deleteHistories(searchHistories: List<SearchHistory?>): Completable {
        return Completable.fromAction {
            AppDatabase.searchHistoryDao().delete(searchHistories)
        }
    }

    /**
     * clear all search keyword history
     */
    fun clearHistoryObservable(): Observable<Int> {
        // Deletes every row, then emits -1 once and completes, like insertHistories.
        return Observable.create { emitter ->
            AppDatabase.searchHistoryDao().deleteAll()
            emitter.onNext(-1)
            emitter.onComplete()
        }
    }
}
