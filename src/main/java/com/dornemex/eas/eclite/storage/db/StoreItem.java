package com.dornemex.eas.eclite.storage.db;

import java.io.Serializable;

/**
 * A table of the app's database described by its row type: the table's name, the SQL that creates
 * it and the SQL to run after that (null for none).
 */
public abstract class StoreItem implements Serializable {

    public abstract String getCreateSQL();

    public abstract String getStoreName();

    public abstract String getPostCreatSQL();
}
