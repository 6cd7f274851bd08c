/*
 * Routes the JVM entry point and the standard Object methods to Clojure functions looked up by
 * name, falling back to the inherited behaviour when a function is unbound. Each method reads its
 * var when called, so definitions made after class loading are also seen.
 */
package titan.commands.db;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * Java entry point whose methods delegate to functions in the
 * titan.commands.db.migrate Clojure namespace when they are defined.
 */
public class migrate {

    /**
     * Interning creates the var if absent, so an undefined function leaves it unbound and selects
     * the fallback.
     */
    private static final Var mainVar = Var.internPrivate("titan.commands.db.migrate", "-main");
    private static final Var equalsVar = Var.internPrivate("titan.commands.db.migrate", "-equals");
    private static final Var toStringVar = Var.internPrivate("titan.commands.db.migrate", "-toString");
    private static final Var hashCodeVar = Var.internPrivate("titan.commands.db.migrate", "-hashCode");
    private static final Var cloneVar = Var.internPrivate("titan.commands.db.migrate", "-clone");

    // Load the Clojure namespace that defines the delegate functions.
    static {
        // Runs once during class initialisation, before any method reads a var; a load failure
        // aborts initialisation.
        RT.var("clojure.core", "load").invoke("/titan/commands/db/migrate");
    }

    public boolean equals(Object that) {
        IFn f = equalsVar.isBound() ? (IFn) equalsVar.get() : null;
        // The result is cast to Boolean and unboxed, so a nil or non-boolean return throws.
        return f != null ? (Boolean) f.invoke(this, that) : super.equals(that);
    }

    public String toString() {
        IFn f = toStringVar.isBound() ? (IFn) toStringVar.get() : null;
        return f != null ? (String) f.invoke(this) : super.toString();
    }

    public int hashCode() {
        IFn f = hashCodeVar.isBound() ? (IFn) hashCodeVar.get() : null;
        // Any Number is narrowed with intValue, so a long hash of 4294967297 becomes 1.
        return f != null ? ((Number) f.invoke(this)).intValue() : super.hashCode();
    }

    public Object clone() {
        try {
            IFn f = cloneVar.isBound() ? (IFn) cloneVar.get() : null;
            // The fallback super.clone throws CloneNotSupportedException unless the runtime class
            // implements Cloneable; the catch passes it on unchecked.
            return f != null ? f.invoke(this) : super.clone();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void main(String[] args) {
        IFn mainFn = mainVar.isBound() ? (IFn) mainVar.get() : null;
        if (mainFn != null) {
            // With an empty array RT.seq yields nil, so the function is called with no arguments.
            mainFn.applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("titan.commands.db.migrate/-main not defined");
        }
    }

    // Rethrows any throwable without declaring it, bypassing checked exception rules.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The erased cast lets the original throwable escape unchanged; the RuntimeException
        // return type only lets callers write throw.
        throw (T) t;
    }
}
