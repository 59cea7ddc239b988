/*
 * Coroutine body that records one download percentage for an emulator as a DownloadingState
 * through EmulatorRepository.putStatus, which also notifies its listener. Each instance carries a
 * fixed progress value, and create copies it unchanged.
 */
package app.artwork;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ProgressStatusJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final EmulatorRepository repository;
   public final Emulator item;
   public final int progress;

   public ProgressStatusJob(EmulatorRepository repository, Emulator item, int progress, Continuation completion) {
      super(2, completion);
      this.repository = repository;
      this.item = item;
      this.progress = progress;
   }

   public final Continuation create(Object value, Continuation completion) {
      return new ProgressStatusJob(this.repository, this.item, this.progress, completion);
   }

   public Object invoke(Object scope, Object completion) {
      return ((ProgressStatusJob)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // Overwrites any earlier status for the same emulator ID, so the last job to run decides the
      // shown percentage.
      this.repository.putStatus(this.item.emulatorId, new DownloadingState(this.progress));
      return Unit.INSTANCE;
   }
}
