/*
 * Checks that without channel 1013, resolveChannel picks Channel.OTHER, returns that same instance
 * on a second call, and reports OTHER's pay method code.
 */
package channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.selrito.baselib.Channel;

import org.junit.Test;

public class ChannelSelectorTest {

    @Test
    public void withoutChannel1013OtherIsChosenAndCached() {
        Channel first = ChannelSelector.INSTANCE.resolveChannel();
        assertSame(Channel.OTHER, first);
        assertSame(first, ChannelSelector.INSTANCE.resolveChannel());
        assertEquals(Channel.OTHER.getPayMethod().getCode(), ChannelSelector.INSTANCE.getPayMethodCode());
    }
}
