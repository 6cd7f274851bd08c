(ns titan.commands.db.migrate
  "Brings a PostgreSQL database up to date with the migrations it is given."
  (:import (org.flywaydb.core Flyway)))

(defn -main
  "Applies every pending migration, configured by Flyway's FLYWAY_* environment variables."
  [& args]
  (-> (Flyway/configure) .envVars .load .migrate))
