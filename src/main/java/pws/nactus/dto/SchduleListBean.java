/*
 * Pairs a period name with a list of ScheduleWeekItemsBean entries; the list is stored and
 * returned as given, with no copy or null check.
 */
package pws.nactus.dto;

import java.util.List;

public class SchduleListBean {

    private String period_name;
    private List<ScheduleWeekItemsBean> scheduleWeekItems;

    public String getPeriod_name() {
        return period_name;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public List<ScheduleWeekItemsBean> getScheduleWeekItems() {
        return scheduleWeekItems;
    }

    public void setScheduleWeekItems(List<ScheduleWeekItemsBean> scheduleWeekItems) {
        this.scheduleWeekItems = scheduleWeekItems;
    }
}
