/*
 * Declares the api_revision_info columns id, revision and status; id starts at 0 and carries
 * column flags 5.
 */
package nl.pelnovio.data.model;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table
public class ApiRevisionInfoSkeleton extends AbstractSkeleton {

  @Column(flags = 5)
  public long id = 0;

  @Column
  public int revision;

  @Column
  public String status;
}
