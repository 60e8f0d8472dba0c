/*
 * A class with no members, adding nothing to Object.
 */
package zifu.payment.koala.zifu.Util;

public class OrderDialog {
}
