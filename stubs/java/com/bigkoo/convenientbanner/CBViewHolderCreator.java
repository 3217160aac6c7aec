// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.CBViewHolderCreator): makes a new page holder.
package com.bigkoo.convenientbanner;

import com.bigkoo.convenientbanner.holder.Holder;

public interface CBViewHolderCreator<H extends Holder> {
    H createHolder();
}
