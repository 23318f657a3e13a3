// Stand-in for MD360Player4Android (com.asha.vrlib.strategy.projection): supplies projections for extra projection modes (no MD360 renderer here).
package com.asha.vrlib.strategy.projection;

public interface IMDProjectionFactory {
    /** @return the projection for {@code mode}, or null when this factory has none for it */
    AbsProjectionStrategy createStrategy(int mode);
}
