/*
 * Declares the data access contract for notification Records: reading all, filtering by seen flag,
 * lookup by reference id, and insert, update and delete.
 */
package hr.cs.aviion.database.dao;

import hr.cs.aviion.database.model.Record;

import java.util.List;

public interface NotificationDao {

    List<Record> getAll();

    List<Record> getBySeen(final boolean isSeen);

    Record getByReferenceId(final String referenceId);

    void deleteAll();

    void insert(Record notification);

    void delete(final Record notification);

    void update(Record notification);

}
