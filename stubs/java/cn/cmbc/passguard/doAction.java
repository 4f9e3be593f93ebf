/*
 * Stand-in for the bank's secure password field's callback (cn.cmbc.passguard, a vendor library
 * served by no registry): what PassGuardEdit runs when its keyboard shows or hides.
 */
package cn.cmbc.passguard;

public interface doAction {
    void doActionFunction();
}
