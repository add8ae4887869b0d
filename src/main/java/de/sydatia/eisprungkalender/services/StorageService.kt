/*
 * Persists app data in two stores: JSON files in the app's external files directory (or internal
 * storage), and documents in a Couchbase Lite database indexed by a view keyed on each document's
 * "type" property. onAppCreated must run before any database method, since it initializes the
 * lateinit manager, database and view; onAppTerminated closes them. The closures from atomicWriter
 * and atomicReader share one lock, so reads and writes made through them are serialized.
 * findDocuments first narrows candidates by type or by id through a query, then drops documents
 * whose remaining filter properties differ; loadDays and loadCycles turn the results into model
 * objects.
 */
package de.sydatia.eisprungkalender.services

import android.app.Application
import android.os.Environment
import android.util.Log
import androidx.core.util.AtomicFile
import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.Manager
import com.couchbase.lite.UnsavedRevision
import com.couchbase.lite.View
import com.couchbase.lite.android.AndroidContext
import de.sydatia.eisprungkalender.models.OvCycle
import de.sydatia.eisprungkalender.models.OvDay
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class StorageService(val services: ServiceContainer) : IAppService {
    companion object {
        val SERVICE_NAME = "StorageService"
        val ATTRIBUTE_KEY_ID = "id"
        val ATTRIBUTE_KEY_TYPE = "type"

        /**
         * Only a read-write mount counts; a read-only mount returns false here but true in
         * isExternalStorageReadable.
         */
        fun isExternalStorageWritable(): Boolean {
            return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
        }

        fun isExternalStorageReadable(): Boolean {
            val externalStorageState = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED == externalStorageState ||
                    Environment.MEDIA_MOUNTED_READ_ONLY == externalStorageState
        }

    }

    /**
     * getExternalFilesDir may return null, hence the fallback. The directory is chosen on every
     * call, so the same name can resolve to a different location if the storage state changes
     * between calls.
     */
    private fun getStorageDir(): File {
        return if (isExternalStorageWritable())
            services.application.getExternalFilesDir(null) ?: services.application.filesDir
        else services.application.filesDir
    }

    fun getStorageFile(name: String) : File {
        return File(this.getStorageDir(), name)
    }

    /**
     * Never throws: a missing path, a directory, an I/O error or invalid JSON all yield null, and
     * only the last two are logged as errors. The atomic flag should match the one used when the
     * file was written.
     */
    fun readJsonFromFile(file : File, atomic : Boolean = false) : JSONObject? {
        try {
            Log.d(SERVICE_NAME, "reading json from ${file.absolutePath}")

            if(!file.exists()) {
                Log.d(SERVICE_NAME, "path does not exists ${file.absolutePath}")
                return null
            }

            if(!file.isFile) {
                Log.d(SERVICE_NAME, "path is not a file ${file.absolutePath}")
                return null
            }

            val inputStream = if(atomic) AtomicFile(file).openRead() else file.inputStream()

            inputStream.use { inputS ->
                inputS.reader().use { inputStr ->
                    val inputString = inputStr.readText()
                    // The whole file is parsed as one JSON object; returning from inside both use
                    // blocks still closes the reader and stream.
                    return JSONObject(inputString)
                }
            }
        } catch (e : Exception) {
            Log.e(SERVICE_NAME, "failed to read from ${file.absolutePath}", e)
        }
        return null
    }

    /**
     * Writes the JSON pretty-printed with an indent of 2. Failures are logged and swallowed, so
     * callers cannot tell whether the write succeeded.
     */
    fun writeJsonToFile(file : File, json : JSONObject, atomic : Boolean = false) {
        val atomicFile = if(atomic) AtomicFile(file) else null
        Log.d(SERVICE_NAME, "writing json to ${file.absolutePath}")

        try {
            // Opening the stream can fail, for example if the directory is missing; the outer
            // catch handles that before any stream exists.
            val outputStream = atomicFile?.startWrite() ?: file.outputStream()

            try {
                outputStream.writer().let { it.write(json.toString(2)); it.flush() }
                // On success the new content replaces the file; on an exception failWrite keeps
                // the previous content. AtomicFile's finishWrite and failWrite sync and close the
                // stream themselves, so only a plain stream is closed here.
                if (atomicFile != null) atomicFile.finishWrite(outputStream) else outputStream.close()
            } catch (e: Exception) {
                if (atomicFile != null) atomicFile.failWrite(outputStream) else outputStream.close()
                Log.e(SERVICE_NAME, "failed to write to ${file.absolutePath}", e)
            }
        } catch (e : Exception) {
            Log.e(SERVICE_NAME, "failed to write to ${file.absolutePath}", e)
        }
    }

    /**
     * Shared by every reader and writer closure from this instance; direct calls to
     * readJsonFromFile or writeJsonToFile bypass it.
     */
    val atomicLock = Any()
    /**
     * Each returned function always writes atomically and resolves the name against the storage
     * directory at call time.
     */
    fun atomicWriter(): (String, JSONObject) -> Unit {
        fun writer(fileName: String, json: JSONObject) {
            synchronized(atomicLock) {
                val file = getStorageFile(fileName)
                writeJsonToFile(file, json, true)
            }
        }

        return {
            s: String, o : JSONObject -> writer(s, o)
        }
    }

    fun atomicReader(): (String) -> JSONObject? {
        fun reader(fileName: String): JSONObject? {
            synchronized(atomicLock) {
                val file = getStorageFile(fileName)
                // A blank name would resolve to the storage directory itself, so it is rejected
                // before reading.
                if(fileName.isBlank()) {
                    Log.e(SERVICE_NAME, "file name is blank")
                    return null
                }
                return readJsonFromFile(file, true)
            }
        }

        return {
            s : String -> reader(s)
        }
    }

    /**
     * Blocking network read, so it must run off the main thread on Android. An HTTP error status
     * makes getInputStream throw, which, like malformed JSON, ends in null.
     */
    fun getRemoteJson(urlString : String) : JSONObject? {
        try {
            val url = URL(urlString)
            val urlConnection = url.openConnection() as HttpURLConnection
            val inputStream = urlConnection.getInputStream()

            inputStream.use { inputS ->
                inputS.reader().use { inputStr ->
                    val inputString = inputStr.readText()
                    return JSONObject(inputString)
                }
            }
        } catch (e: Exception) {
            Log.e(SERVICE_NAME, "failed to fetch from ${urlString}", e);
        }
        return null;
    }


    /**
     *   Couchbase Lite
     */
    private lateinit var manager : Manager
    private lateinit var database : Database
    private lateinit var viewByType : View

    override fun onAppCreated(application: Application) {
        manager = Manager(AndroidContext(application), Manager.DEFAULT_OPTIONS)
        database = manager.getDatabase("eisprung-app")
        viewByType = database.getView("viewByType")
        // The view emits each document's type as key with no value. The version string "1" must
        // change whenever the map function changes, otherwise the existing index is reused.
        viewByType.setMap({ doc, emitter ->
            emitter.emit(doc.get(ATTRIBUTE_KEY_TYPE), null)
        }, "1")
    }

    /**
     * The database is closed before the manager that owns it.
     */
    override fun onAppTerminated(application: Application) {
        database.close()
        manager.close()
    }

    /**
     * Null-safe equality: two nulls match, and null against a non-null value does not match in
     * either order.
     */
    private fun compareValues(a : Any?, b : Any?) : Boolean {
        if(a == null && b == null) return true
        return a?.equals(b) ?: false
    }

    @Throws(CouchbaseLiteException::class)
    fun createDocument(type : String, attr : Map<String, Any?>? = null) : Document {
        val doc = database.createDocument()
        doc.update { rev : UnsavedRevision -> rev.setUserProperties(linkedMapOf(
                ATTRIBUTE_KEY_ID to doc.id,
                ATTRIBUTE_KEY_TYPE to type,
                ) + (attr ?: mapOf())); true}
        return doc
    }

    @Throws(CouchbaseLiteException::class)
    fun createDocument(id : String, type : String, attr : Map<String, Any?>? = null) : Document {
        // getDocument returns the existing document or a new one with this id. setUserProperties
        // replaces the whole property set, so fields of an existing document that are absent from
        // attr are lost.
        val doc = database.getDocument(id)
        doc.update { rev : UnsavedRevision -> rev.setUserProperties(linkedMapOf(
                ATTRIBUTE_KEY_ID to doc.id,
                ATTRIBUTE_KEY_TYPE to type,
                ) + (attr ?: mapOf())); true}
        return doc
    }


    fun findDocuments(ids : Any?, type: String) : Collection<Document> {
        // With ids null, every document of the type is returned; otherwise ids is passed on as a
        // string, collection or array.
        return findDocuments(hashMapOf<String, Any?>(ATTRIBUTE_KEY_TYPE to type).apply { if(ids != null) put(ATTRIBUTE_KEY_ID, ids) })
    }

    fun loadDays() : List<OvDay> {
        // Documents for which fromDocument returns null are silently skipped.
        return findDocuments(null, OvDay.DOCUMENT_TYPE).mapNotNull {
            OvDay.fromDocument(it)
        }
    }

    fun loadCycles() : List<OvCycle> {
        return findDocuments(null, OvCycle.DOCUMENT_TYPE).mapNotNull {
            // A document that fails to parse is deleted from the database for good; an exception
            // thrown by delete itself is not caught.
            try {
                OvCycle.fromDocument(it)
            }
            catch (e : Exception) {
                Log.e(SERVICE_NAME, "OvCycle.fromDocument failed", e )
                it.delete()
                null
            }
        }
    }

    @Throws(CouchbaseLiteException::class)
    fun getAllDocuments() : Collection<Document> {
        val query = database.createAllDocumentsQuery()
        // Returns documents of every type, including ones with no type property.
        return query.run().map { row -> row.document }
    }

    /**
     *
     * Finds documents in the local database, resembling a list of filters:
     *
     *  +--------+--------------------------------------------------+------------------------------------------+
     *  |  key   | value                                            |                                          |
     *  +--------+--------------------------------------------------+------------------------------------------+
     *  | id     | = id                                             |  find document with that id              |
     *  | id     | = null                                           |  all values are valid                    |
     *  | id     | = document id                                    |  equals document id                      |
     *  | id     | = array of document ids                          |  matches the ids from array              |
     *  | type   | = document type                                  |  compares to json document field         |
     *  | other  | =                                                |  compares to json document field         |
     *  +--------+--------------------------------------------------+------------------------------------------+
     */
    fun findDocuments(filter : Map<String, Any?>) : Collection<Document> {
        val ids = filter[ATTRIBUTE_KEY_ID]
        // The type key is required even when ids are given.
        val type = filter[ATTRIBUTE_KEY_TYPE] ?: throw NotImplementedError("findDocuments: no '${ATTRIBUTE_KEY_TYPE}' key given")

        val idFilteredDocuments = if(ids == null) {
            val query = viewByType.createQuery()
            query.prefetch = true

            // compare document field "type" against given value
            query.startKey = type
            query.endKey = type

            query.run().map { row -> row.document }
        } else {
            val query = database.createAllDocumentsQuery()
            query.prefetch = true

            // compare document id against given value
            when(ids) {
                is String -> {
                    query.startKey = ids
                    query.endKey = ids
                }
                is Collection<*> -> {
                    // Ids are converted with toString and nulls are dropped; if none remain, it
                    // returns at once rather than querying with an empty key list.
                    query.keys = ids.map { it?.toString() }.filterNotNull()
                    if(query.keys?.size == 0)
                        return listOf()
                }
                is Array<*> -> {
                    query.keys = ids.map { it?.toString() }.filterNotNull()
                    if(query.keys?.size == 0)
                        return listOf()
                }
                else -> throw NotImplementedError("findDocuments: '$ATTRIBUTE_KEY_ID' must be a string or array")
            }

            query.run().map { row -> row.document }
        }

        // apply additional filter
        val attrFilter = filter.filter { it.key != (if(ids == null) ATTRIBUTE_KEY_TYPE else ATTRIBUTE_KEY_ID) }
        // Every remaining key must match. A null filter value matches only documents where that
        // property is null or absent.
        return idFilteredDocuments.filter { doc ->
            attrFilter.all { f -> compareValues(doc.getProperty(f.key),  f.value ) }
        }
    }

}
