/* Stand-in for the maker's class hec.util.AnimatedWaitGlassPane (not obtainable): a glass pane
 * that, while active, veils the window, turns a ring of spokes in its colour with a message
 * below, and swallows mouse and key input. Own code, written from the callers. setMessage may be
 * called from any thread. The animation stops when the pane is made inactive or hidden. */
package hec.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.Timer;

public class AnimatedWaitGlassPane extends JComponent
{
	private static final int SPOKES = 12;
	private static final int FRAME_MILLIS = 80;
	private static final Color VEIL = new Color(255, 255, 255, 140);

	private final Timer _timer = new Timer(FRAME_MILLIS, e -> nextFrame());
	private volatile String _message;
	private volatile Color _color = Color.DARK_GRAY;
	private volatile boolean _active;
	private int _frame;

	public AnimatedWaitGlassPane()
	{
		setOpaque(false);
		setFocusable(true);
		setFocusTraversalKeysEnabled(false);
		MouseAdapter swallow = new MouseAdapter()
		{
		};
		addMouseListener(swallow);
		addMouseMotionListener(swallow);
		addMouseWheelListener(swallow);
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				e.consume();
			}

			@Override
			public void keyReleased(KeyEvent e)
			{
				e.consume();
			}

			@Override
			public void keyTyped(KeyEvent e)
			{
				e.consume();
			}
		});
	}

	/** true shows the pane and starts the animation; false stops it and hides the pane. */
	public void setActive(boolean active)
	{
		_active = active;
		if (active)
		{
			setVisible(true);
			_timer.start();
			requestFocusInWindow();
		}
		else
		{
			_timer.stop();
			setVisible(false);
		}
		repaint();
	}

	/** The colour of the spokes and the message. */
	public void setColor(Color color)
	{
		_color = color;
		repaint();
	}

	public void setMessage(String message)
	{
		_message = message;
		repaint();
	}

	private void nextFrame()
	{
		if (!_active || !isVisible())
		{
			_timer.stop();
			return;
		}
		_frame = (_frame + 1) % SPOKES;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		if (!_active)
		{
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int w = getWidth();
			int h = getHeight();
			g2.setColor(VEIL);
			g2.fillRect(0, 0, w, h);

			Color color = _color;
			double outer = Math.max(12.0, Math.min(w, h) / 16.0);
			double inner = outer * 0.45;
			int cx = w / 2;
			int cy = h / 2;
			g2.setStroke(new BasicStroke((float) (outer / 5.0), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			for (int i = 0; i < SPOKES; i++)
			{
				// the spoke of the current frame is the darkest, those behind it fade
				int age = (_frame - i + SPOKES) % SPOKES;
				int alpha = 255 * (SPOKES - age) / SPOKES;
				g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
				double angle = 2.0 * Math.PI * i / SPOKES;
				double cos = Math.cos(angle);
				double sin = Math.sin(angle);
				g2.drawLine((int) Math.round(cx + inner * cos), (int) Math.round(cy + inner * sin),
						(int) Math.round(cx + outer * cos), (int) Math.round(cy + outer * sin));
			}

			String message = _message;
			if (message != null && !message.isEmpty())
			{
				g2.setColor(color);
				FontMetrics fm = g2.getFontMetrics();
				g2.drawString(message, cx - fm.stringWidth(message) / 2, (int) Math.round(cy + outer + 8 + fm.getAscent()));
			}
		}
		finally
		{
			g2.dispose();
		}
	}
}
