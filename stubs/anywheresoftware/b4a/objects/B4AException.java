/*
 * Stand-in for the B4A runtime's Exception object (outside code): what LastException gives.
 */
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

public class B4AException extends AbsObjectWrapper<Exception> {
    public String getMessage() {
        Exception e = getObject();
        return e == null ? "" : e.getMessage() == null ? e.toString() : e.getMessage();
    }
}
