package nl.pelnovio.data.model;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Constraint;
import nl.fenralix.datalayerlib.database.annotations.Table;

/**
 * Skeleton describing the {@code ref_bot_message} table. Each {@code @Column} field maps to an
 * underscore-separated column (ie. 'parentReference' becomes 'parent_reference').
 */
@Table(version = 2)
public class RefBotMessageSkeleton extends AbstractSkeleton {

    /**
     * Inserting an existing (parent_reference, child_reference) pair replaces that row instead of
     * failing, so the pair works as the row's key.
     */
    @Constraint
    public static final String UNIQUE = "UNIQUE (parent_reference, child_reference) ON CONFLICT REPLACE";

    @Column public String parentReference;
    @Column public String childReference;

    public RefBotMessageSkeleton() {
    }

    /**
     * Either reference may be null. The unique constraint then follows SQLite's rule that NULLs
     * never collide.
     */
    public RefBotMessageSkeleton(String parentReference, String childReference) {
        this.parentReference = parentReference;
        this.childReference = childReference;
    }
}
