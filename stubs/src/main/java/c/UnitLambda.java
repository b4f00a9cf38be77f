// Stands for the library's singleton lambda that CardBuilder kind 1 runs; it returns Unit.
package c;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitLambda implements Function0<Unit> {
    public static final UnitLambda a = new UnitLambda();

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
