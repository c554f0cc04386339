/*
 * Renders the diagnosis log as colored text rows. The constructor posts an AssignFieldTask on the
 * diagnosis work handler to install a LogListener bound to this provider. While logLines is empty,
 * fetch shows an instruction message. Otherwise it wraps each line's [Session:n] or [Monitor:n]
 * tag in a font tag, with a color chosen once per tag and kept in colorCache. Lines without either
 * keyword have a fixed warning phrase highlighted in red.
 */
package app.ui.providers;

import android.content.res.Resources;
import android.graphics.Color;

import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.BaseModel;
import com.tencent.ioa.main.ui.viewmodel.ColorTextViewModel;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.res.StringResources;
import app.util2.ValueCallback2;
import color.ColorCache;
import diagnosis.AssignFieldTask;
import diagnosis.NgnDiagnosis;

public class DiagnosisLogProvider
	extends AsyncDataProvider<ArrayListModel>
{
	public DiagnosisLogProvider()
	{
		NgnDiagnosis diagnosis = NgnDiagnosis.DiagnosisHolder.instance;
		diagnosis.workHandler.post(new AssignFieldTask(diagnosis, new LogListener()));
	}

	public ArrayList<String> logLines = new ArrayList<>();
	/**
	 * Maps each tag text to its assigned color for the life of this provider, so a tag keeps the
	 * same color across fetches.
	 */
	public ColorCache colorCache = new ColorCache(0);

	/**
	 * The diagnosis' listener: new log lines and resets reach this provider's list.
	 */
	public class LogListener implements NgnDiagnosis.DiagnosisListener
	{
		public final DiagnosisLogProvider panel = DiagnosisLogProvider.this;
	}

	@Override
	public void fetch(ValueCallback2<ArrayListModel> callback)
	{
		ArrayList<BaseModel> resultModels = new ArrayList<>(1);

		if(logLines.size() <= 0)
		{
			Resources res = ContextHolder.appContext.getResources();
			String message = res.getString(StringResources.ngn_diagnosis_instruction);
			resultModels.add(new ColorTextViewModel(message));
		}
		else
		{
			// The loop walks a copy, so changes to logLines during formatting do not change which
			// lines are rendered.
			ArrayList<String> tempLogLines = new ArrayList<>();
			tempLogLines.addAll(logLines);
			for (String line : tempLogLines)
			{
				Pattern p = null;
				// Session is checked first; a line containing both words gets only its Session tag
				// colored.
				if(line.contains("Session"))
					p = Pattern.compile("\\[Session:\\d+\\]");
				else if (line.contains("Monitor"))
					p = Pattern.compile("\\[Monitor:\\d+\\]");

				// A line containing a keyword but no matching tag passes through unchanged. The
				// red warning branch applies only when neither keyword appears.
				if(p != null)
				{
					Matcher m = p.matcher(line);
					// Only the first match decides the tag, but replace recolors every occurrence
					// of that same tag text in the line.
					if(m.find())
					{
						String sessionMonitor = m.group(0);
						ColorCache cache = colorCache;
						int color;
						if (((Map) cache.values).containsKey(sessionMonitor))
						{
							color = (Integer) ((Map) cache.values).get(sessionMonitor);
						}
						else
						{
							// Each new tag gets the next hue step and a varying brightness
							int seed = ((Map) cache.values).size() * 137 + 120;
							// The first tag has seed 120: hue 120, saturation 1, value
							// 20/100*0.4+0.3 = 0.38. The second has seed 257: hue 257, value
							// 0.57*0.4+0.3 = 0.528.
							color = Color.HSVToColor(new float[]{seed % 360, 1.0F,
								seed % 100 / 100.0F * 0.39999998F + 0.3F});
							((Map) cache.values).put(sessionMonitor, color);
						}
						// Masking with 0xFFFFFF drops the alpha byte, so the hex is exactly six
						// digits.
						line = line.replace(sessionMonitor,
							String.format("<font color=\"#%06X\">%s</font>", (0xFFFFFF & color), sessionMonitor));
					}
				}
				else if (line.contains("短时间内重复检测同一链接"))
				{
					String warning = "短时间内重复检测同一链接";
					line = line.replace(warning,
						String.format("<font color=\"#FF0000\">%s</font>", warning));
				}

				resultModels.add(new ColorTextViewModel(line));
			}
		}

		ArrayListModel resultViewModels = new ArrayListModel(resultModels, 302);
		callback.onValue(resultViewModels);
	}
}
