/*
 * Event is a dated, typed entry stored in the Event table through ORMLite, with its date written
 * as a yyyy-MM-dd string by LocalDateStringPersister. Events sort by date alone but count as equal
 * only when both date and type match, and hashCode follows equals. The instance and static DAO
 * accessors both return what DatabaseManager holds for Event.class.
 */
package com.quarovel.sydatia.model.data;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quarovel.sydatia.model.data.database.DatabaseManager;
import com.quarovel.sydatia.model.data.database.persister.LocalDateStringPersister;

import org.joda.time.LocalDate;

import java.util.Objects;

@DatabaseTable(tableName = "Event")
public class Event extends BaseModelObject implements Comparable<Event> {

	public static final String ENTITY_NAME = "Event";

	public enum Type {
		// Sex, Periode
		StartPeriod,
		HaveSex,

		// Ovulationstest
		OvulationTestNegative,
		OvulationTestMedium,
		OvulationTestPositive,

		// Schwangerschaftstest
		PregnancyTestNegative,
		PregnancyTestPositive,

		// Zervixschleim
		SlimeLow,
		SlimeMedium,
		SlimeHigh
	}

	/**
	 * Required column; toString, compareTo and equals all dereference date, so an Event with a
	 * null date throws in each of them.
	 */
	@DatabaseField(canBeNull = false, columnName = "date", persisterClass = LocalDateStringPersister.class)
	public LocalDate date;

	@DatabaseField(columnName = "type", dataType = DataType.ENUM_STRING)
	public Type type;

	@DatabaseField(columnName = "flag_user_set")
	public boolean flag_user_set;

	@DatabaseField(columnName = "defaultCycleLength")
	public int defaultCycleLength;

	@DatabaseField(columnName = "cycleLength")
	public int cycleLength;

	@DatabaseField(columnName = "ovulationTime")
	public int ovulationTime;

	/**
	 * Set by the database on insert and left out of equals, so a saved and an unsaved event with
	 * the same date and type are equal.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	public int id;

	@Override
	public String toString() {
		// Split because type.toString() would throw on null; string concatenation instead prints a
		// null type as "null".
		if (this.type == null) {
			return "Type:" + this.type + " { " + "Date" + this.date.toString() + "," + "(default:" + this.defaultCycleLength + ", cylcle"
					+ this.cycleLength + ", id= " + this.id + ")}";
		}
		return "Type:" + this.type.toString() + " { " + "Date" + this.date.toString() + "," + "(default:" + this.defaultCycleLength + ", cylcle"
				+ this.cycleLength + ", id= " + this.id + ")}";
	}

	@Override
	public int compareTo(Event another) {
		// Compares dates only, so two events on the same day with different types compare as 0
		// even though equals returns false for them.
		return this.date.compareTo(another.date);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Event)) {
			return false;
		}
		Event otherEvent = (Event) o;
		// Enum constants are compared with ==, which is correct for enums; a null type matches
		// only another null type.
		return otherEvent.date.equals(this.date) && otherEvent.type == this.type;
	}

	@Override
	public int hashCode() {
		// Hashes what equals compares, so equal events meet in hash-based sets and maps.
		return Objects.hash(this.date, this.type);
	}

	@Override
	public RuntimeExceptionDao<Event, Integer> getMyDao() {
		return getDao();
	}

	public static RuntimeExceptionDao<Event, Integer> getDao() {
		return DatabaseManager.getDao(Event.class);
	}

	@Override
	public String getEntityName() {
		return ENTITY_NAME;
	}
}
