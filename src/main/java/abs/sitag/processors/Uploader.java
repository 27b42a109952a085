/*
 * Two callbacks an implementer provides: one receives a message string, the other runs follow-up
 * actions.
 */
package abs.sitag.processors;

public interface Uploader {
    public void setMessageAfterUpload(String messageAfterUpload);

    public void actionsAfterUpload();
}
