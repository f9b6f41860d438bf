/*
 * Declares operations to move a database to a new path and report its size.
 */
package lansaTro.storage;

public interface IStorageOps {
	public boolean moveDatabaseToNewPath(String newPath);
	public long getDbSizeInBytes();
	public void setNewPath(String newPath);	
}
