/*
 * Data access contract for accreditation; it declares no methods.
 */
package pams.function.mdp.accredit.dao;

public interface AccreditDao {

}
