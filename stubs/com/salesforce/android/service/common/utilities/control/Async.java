// Stand-in for the chat SDK, which no registry serves: keeps what it is given; the live chat service is not rebuilt.
package com.salesforce.android.service.common.utilities.control;

import java.util.ArrayList;
import java.util.List;

public class Async<T> {
  private final List<ResultHandler<T>> handlers = new ArrayList<>();
  private boolean done;
  private T result;

  public interface ResultHandler<T> {
    void handleResult(Async<?> operation, T result);
  }

  public void onResult(ResultHandler<T> h) {
    if (done) h.handleResult(this, result); else handlers.add(h);
  }

  public void setResult(T r) {
    result = r; done = true;
    for (ResultHandler<T> h : handlers) h.handleResult(this, r);
  }
}
