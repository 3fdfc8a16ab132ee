/*
 * Marker interface for app management data access; it declares no methods.
 */
package pams.function.mdp.app.dao;

public interface AppManagerDao {

}
