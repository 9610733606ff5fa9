/*
 * Holds one document tied to a reception record: GUIDs, title, file name, hash and either raw
 * bytes or a file path. Constructors come in two pairs; each id-taking one delegates to the
 * matching id-less one and then sets id.
 */
package ru.jalnezo.simedpatientcommon.core.entities.reception;

public class ReceptionDocumentEntity
{
    public int id;

    public String receptionRecordGUID;
    public String documentGUID;
    public String title;
    public String fileName;
    public String hash;
    public byte[] data;
    public String documentPath;

    /**
     * id is assigned after this(...) because a delegating call must be the first statement;
     * documentPath stays null.
     */
    public ReceptionDocumentEntity(int id,
                                   String receptionRecordGUID,
                                   String documentGUID,
                                   String title,
                                   String fileName,
                                   String hash,
                                   byte[] data)
    {
        this(receptionRecordGUID, documentGUID, title, fileName, hash, data);
        this.id = id;
    }

    /**
     * Same as above but stores a path, so data stays null.
     */
    public ReceptionDocumentEntity(int id,
                                   String receptionRecordGUID,
                                   String documentGUID,
                                   String title,
                                   String fileName,
                                   String hash,
                                   String path)
    {
        this(receptionRecordGUID, documentGUID, title, fileName, hash, path);
        this.id = id;
    }


    /**
     * Leaves id at 0 and documentPath null. The byte[] and String overloads differ only in the
     * last type, so passing a bare null there does not compile without a cast.
     */
    public ReceptionDocumentEntity(String receptionRecordGUID,
                                   String documentGUID,
                                   String title,
                                   String fileName,
                                   String hash,
                                   byte[] data)
    {
        this.receptionRecordGUID = receptionRecordGUID;
        this.documentGUID = documentGUID;
        this.title = title;
        this.fileName = fileName;
        this.hash = hash;
        this.data = data;
    }

    /**
     * Leaves id at 0 and data null.
     */
    public ReceptionDocumentEntity(String receptionRecordGUID,
                                   String documentGUID,
                                   String title,
                                   String fileName,
                                   String hash,
                                   String path)
    {
        this.receptionRecordGUID = receptionRecordGUID;
        this.documentGUID = documentGUID;
        this.title = title;
        this.fileName = fileName;
        this.hash = hash;
        this.documentPath = path;
    }
}
