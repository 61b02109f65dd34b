/*
 * Lazily created singleton that reads device calendars through CalendarProvider and builds two
 * outputs: the full calendar list wrapped in an AccountListBean, and an upload bean of events from
 * selected calendars within a time range.
 */
package app.calendar;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.agenda.model.AccountListBean;
import com.galvonex.agenda.model.AgendaUploadBean;
import com.galvonex.agenda.model.CalendarBean;

import java.util.ArrayList;
import java.util.List;

import xf.CalendarProvider;

import agenda.AgendaUploader;

public class CalendarManager {

    /**
     * Built with the application context's content resolver when the singleton is first created.
     */
    private CalendarProvider calendarProvider = new CalendarProvider(EContactApplication.getContext().getContentResolver());

    /**
     * The holder class is initialized, and the instance built, on the first getInstance call.
     */
    private static class SingletonHolder {

        private static final CalendarManager instance = new CalendarManager();
    }


    public static CalendarManager getInstance() {
        return CalendarManager.SingletonHolder.instance;
    }


    /**
     * Keeps the provider calendars whose id appears in the given list; a null or empty provider
     * list gives an empty result, and the calendars argument must not be null.
     */
    private List<CalendarBean> filterCalendars(List<String> calendars) {
        ArrayList<CalendarBean> tempCalendars = calendarProvider.getCalendars();
        ArrayList<CalendarBean> result = new ArrayList<>();
        if (tempCalendars != null && tempCalendars.size() > 0) {
            for (CalendarBean calendar : tempCalendars) {
                if (calendars.contains(calendar.getCalendarId())) {
                    result.add(calendar);
                }
            }
        }
        return result;
    }

    public AccountListBean getAccountList() {
        if (null == calendarProvider) {
            return null;
        }
        ArrayList<CalendarBean> calendars = calendarProvider.getCalendars();
        AccountListBean accountListBean = new AccountListBean();
        accountListBean.setList(calendars);
        return accountListBean;
    }

    /**
     * 根据传入的日历列表筛选出需要同步的数据
     */
    public AgendaUploadBean buildUpload(List<String> calendars, long startTime, long endTime) {
        if (null == calendarProvider) {
            return null;
        }
        // Only events from calendars matched by filterCalendars and within startTime to endTime
        // are queried before conversion.
        List<CalendarBean> filterCalendars = filterCalendars(calendars);
        return AgendaUploader.toUploadBean(calendarProvider.queryEvents(filterCalendars, startTime, endTime));
    }
}
