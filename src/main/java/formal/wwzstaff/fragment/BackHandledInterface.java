/*
 * Declares one callback that hands an implementer a BackHandledFragment instance.
 */
package formal.wwzstaff.fragment;

public interface BackHandledInterface {

    void setSelectedFragment(BackHandledFragment backHandledFragment);

}
