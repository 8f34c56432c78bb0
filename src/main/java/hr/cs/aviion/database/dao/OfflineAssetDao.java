/*
 * Declares the data access contract for ProgramEntry records addressed by reference id: listing,
 * lookup, insert, deletion, and updates of download progress and the downloading flag, alone or
 * together.
 */
package hr.cs.aviion.database.dao;

import hr.cs.aviion.database.model.ProgramEntry;

import java.util.List;

public interface OfflineAssetDao {

    List<ProgramEntry> getAll();

    ProgramEntry getByReferenceId(final String referenceId);

    void markDownloading(final String referenceId);

    void clearDownloading(final String referenceId);

    void deleteByReferenceId(final String referenceId);

    void deleteAll();

    void updateDownloadProgress(final String referenceId, final int downloadProgress);

    void updateDownloadState(final String referenceId, final int downloadProgress, final boolean downloading);

    void insert(ProgramEntry programEntry);

}
