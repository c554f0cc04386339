/*
 * Lifecycle observer that posts a TutorShowTask to the thread pool's handler on each change. The
 * changed value is cast to Integer, and nothing is posted when no thread pool service is found.
 */
package notice;

import androidx.lifecycle.Observer;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

public class TaskPostObserver implements Observer {

  public final NoticeService owner;

  public TaskPostObserver(NoticeService service) {
    owner = service;
  }

  @Override
  public void onChanged(Object o) {
    Integer reason = (Integer) o;
    IThreadPool threadPool = ServiceManager.with(ContextHolder.appContext).getService(IThreadPool.class);
    if (threadPool != null) {
      threadPool.getHandler().post(new TutorShowTask(this));
    }
  }
}
