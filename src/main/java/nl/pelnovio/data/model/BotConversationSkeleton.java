/*
 * Declares the timestamp, reference, active and activeSince columns of a table marked version 2;
 * activeSince is a boxed Long so it can hold null.
 */
package nl.pelnovio.data.model;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;

/**
 * A data model holding the conversation with the Bot.
 */
@Table(version = 2)
abstract class BotConversationSkeleton extends AbstractSkeleton {

    @Column
    public long timestamp;

    @Column
    public String reference;

    @Column
    public boolean active;

    @Column(flags = 16)
    public Long activeSince;

}
