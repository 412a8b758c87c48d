/*
 * Declares, through its annotation, the database's name, schema version and provider authority.
 */
package nl.pelnovio.data.db;

import nl.fenralix.datalayerlib.database.annotations.DbName;

@DbName(authority = LowlandsDbProvider.AUTHORITY, name = "lowlands2016", version = 2)
public class LowlandsDb {

}
