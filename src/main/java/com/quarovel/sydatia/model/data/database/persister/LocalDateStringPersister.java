/*
 * Maps Joda LocalDate fields to string columns for ORMLite, writing and reading every date in the
 * fixed yyyy-MM-dd form so stored values sort as text in date order. Fields opt in through
 * persisterClass, and getSingleton offers one shared instance whose helper methods use the same
 * format.
 */
package com.quarovel.sydatia.model.data.database.persister;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

import java.sql.SQLException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Persist Joda LocalDate
 */
public class LocalDateStringPersister extends StringType {

    public final static DateTimeFormatter formatter = DateTimeFormat
            .forPattern("yyyy-MM-dd");

    private static final LocalDateStringPersister singleTon = new LocalDateStringPersister();

    protected LocalDateStringPersister(SqlType sqlType, Class<?>[] classes) {
        super(sqlType, classes);
    }

    public LocalDateStringPersister() {
        super(SqlType.STRING, new Class[] { LocalDate.class });
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
        // Pads month and day to two digits: 4 March 2025 is stored as "2025-03-04".
        return ((LocalDate) javaObject).toString(formatter);
    }

    @Override
    public LocalDate sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
        // Parsing expects exactly this pattern; a stored string in any other form makes Joda throw
        // instead of returning a date.
        return LocalDate.parse((String) sqlArg, formatter);
    }

    public String localDatetoString(LocalDate aDate) {
        return aDate.toString(formatter);
    }

    public LocalDate localDatefromString(String aDateString) {
        return LocalDate.parse(aDateString, formatter);
    }

    /**
     * Returns the one instance created when the class loads.
     */
    public static LocalDateStringPersister getSingleton() {
        return singleTon;
    }

    @Override
    public boolean isPrimitive() {
        return false;
    }

}
