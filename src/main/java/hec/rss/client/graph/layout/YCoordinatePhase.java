/*
 * Assigns y coordinates layer by layer. Each layer gets a band as tall as its largest core plus
 * the largest extents on either side, and real nodes' cores are centred within it.
 */
package hec.rss.client.graph.layout;

import java.util.Iterator;

final class YCoordinatePhase extends LayoutPhase
{
  private HierarchicalLayout layout;

  YCoordinatePhase(HierarchicalLayout dg)
  {
    layout = dg;
  }

  @Override
  protected final void execute()
  {
    int yOffset = 0;

    for( int layer = 0; layer < layout.layers.length; layer++ )
    {
      int coreHeight = 0;
      int leftMax = 0;
      int rightMax = 0;

      for( Iterator I = layout.layers[layer].iterator(); I.hasNext(); )
      {
        LayoutNode jn = (LayoutNode)I.next();
        coreHeight = Math.max( coreHeight, jn.height - jn.leftExtent - jn.rightExtent );
        leftMax = Math.max( leftMax, jn.leftExtent );
        rightMax = Math.max( rightMax, jn.rightExtent );
      }

      for( Iterator I = layout.layers[layer].iterator(); I.hasNext(); )
      {
        LayoutNode jn = (LayoutNode)I.next();
        
        if (jn.element == null)
        {
          // Element-less nodes start at the band top and are stretched to the band's full height.
          jn.y = yOffset;
          jn.height = leftMax + coreHeight + rightMax;
        }
        else
        {
          jn.y = yOffset + leftMax + (coreHeight - (jn.height - jn.leftExtent - jn.rightExtent)) / 2 - jn.leftExtent;
        }
      }

      // The next band starts below this one plus layerSpacing, so a band of height 10 with spacing
      // 30 moves yOffset by 40.
      yOffset = yOffset + leftMax + coreHeight + rightMax + layout.layerSpacing;
    }
  }
}
