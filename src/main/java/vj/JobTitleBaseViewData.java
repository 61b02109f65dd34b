package vj;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the job-title picker, and the level that it opens: its id, the row it belongs to, what
 * it shows (a job title, a department, a person), the rows below it and whether it is checked.
 */
public class JobTitleBaseViewData {
    private final String id;
    private final Object entity;
    private final JobTitleBaseViewData parent;
    private final List<Object> children = new ArrayList<>();
    private boolean checked;

    public JobTitleBaseViewData(String id, Object entity, JobTitleBaseViewData parent) {
        this.id = id;
        this.entity = entity;
        this.parent = parent;
    }

    public String id() {
        return id;
    }

    @SuppressWarnings("unchecked")
    public <T> T entity() {
        return (T) entity;
    }

    @SuppressWarnings("unchecked")
    public <T> T parent() {
        return (T) parent;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> children() {
        return (List<T>) children;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void check() {
        checked = true;
    }

    public void uncheck() {
        checked = false;
    }
}
