/*
 * Note is free text tied to a date, stored in the Note table with the date kept as a yyyy-MM-dd
 * string by LocalDateStringPersister. Its instance and static accessors both return the DAO that
 * DatabaseManager holds for Note.class.
 */
package com.quarovel.sydatia.model.data;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quarovel.sydatia.model.data.database.DatabaseManager;
import com.quarovel.sydatia.model.data.database.persister.LocalDateStringPersister;

import org.joda.time.LocalDate;

@DatabaseTable(tableName = "Note")
public class Note extends BaseModelObject {

    public static final String ENTITY_NAME = "Note";

    @DatabaseField(generatedId = true, columnName = "id")
    public int id;

    /**
     * No constraint is set on this column, so the text may be null, unlike date.
     */
    @DatabaseField(columnName = "userInfo")
    public String userInfo;

    @DatabaseField(canBeNull = false, columnName = "date", persisterClass = LocalDateStringPersister.class)
    public LocalDate date;

    @Override
    public RuntimeExceptionDao<Note, Integer> getMyDao() {
        return getDao();
    }

    public static RuntimeExceptionDao<Note, Integer> getDao() {
        return DatabaseManager.getDao(Note.class);
    }

    @Override
    public String getEntityName() {
        return ENTITY_NAME;
    }
}
