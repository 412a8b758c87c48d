/*
 * Declares the persisted fields of a location as database columns, and maps reference to the JSON
 * key "ref".
 */
package nl.pelnovio.data.model;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;
import nl.fenralix.datalayerlib.json.annotations.JsonPath;

@Table
public class LocationSkeleton extends AbstractSkeleton {

	@Column(flags = 5)
	@JsonPath("ref")
	public String reference;

	@Column
	public String label;
}
