/*
 * Orders template items by ascending rank for the per-type lists built from cloud records.
 */
package com.fenverix.desktopnote.cloud

import item.TemplateItem

class RankComparator : Comparator<TemplateItem> {
    override fun compare(rank1: TemplateItem, rank2: TemplateItem): Int {
        return compareValues(rank1.rank, rank2.rank)
    }
}
