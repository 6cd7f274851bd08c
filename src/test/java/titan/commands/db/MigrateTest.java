/*
 * Checks that the migrate entry point, run twice against the database named by the FLYWAY_*
 * environment variables, applies pending migrations once and leaves the greeting table and history
 * unchanged on the rerun.
 */
package titan.commands.db;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import org.junit.Test;

public class MigrateTest {

    /**
     * Opens a new connection per query and returns the first column of the first row, suiting
     * single-value counts.
     */
    private static long count(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(System.getenv("FLYWAY_URL"),
                System.getenv("FLYWAY_USER"), System.getenv("FLYWAY_PASSWORD"));
             ResultSet r = c.createStatement().executeQuery(sql)) {
            r.next();
            return r.getLong(1);
        }
    }

    @Test
    public void appliesPendingMigrationsOnce() throws Exception {
        migrate.main(new String[0]);
        assertEquals(1, count("SELECT count(*) FROM greeting"));
        assertEquals(2, count("SELECT count(*) FROM flyway_schema_history"
                + " WHERE success AND version IN ('1', '2')"));
        // Snapshot of all history rows, compared after the second run.
        long history = count("SELECT count(*) FROM flyway_schema_history");

        migrate.main(new String[0]);
        assertEquals(1, count("SELECT count(*) FROM greeting"));
        assertEquals(history, count("SELECT count(*) FROM flyway_schema_history"));
    }
}
