#!/usr/bin/env bash
# Starts a real WebDAV server on loopback for runs and tests; it stands in for the WebDAV host
# (e.g. Jianguoyun) that backup/restore and font downloads talk to through sardine-android.
# Uses Debian's rclone (apt-get install rclone). Settings (environment, with defaults):
#   WEBDAV_PORT=8766  WEBDAV_USER=dav  WEBDAV_PASS=davpass
#   WEBDAV_DIR=${TMPDIR:-/tmp}/webdav-stub/data   (served folder)
#   WEBDAV_RUN=${TMPDIR:-/tmp}/webdav-stub        (pid and log files)
# Prints the base URL (ends in "/", as WebDavStorage expects). Stop with stubs/webdav/stop.sh.
set -eu
PORT=${WEBDAV_PORT:-8766}
USER_NAME=${WEBDAV_USER:-dav}
PASS=${WEBDAV_PASS:-davpass}
RUN=${WEBDAV_RUN:-${TMPDIR:-/tmp}/webdav-stub}
DIR=${WEBDAV_DIR:-$RUN/data}
command -v rclone >/dev/null || { echo "rclone is missing: apt-get install rclone" >&2; exit 1; }
mkdir -p "$RUN" "$DIR"
if [ -f "$RUN/rclone.pid" ] && kill -0 "$(cat "$RUN/rclone.pid")" 2>/dev/null; then
  echo "already running (pid $(cat "$RUN/rclone.pid"))" >&2; exit 1
fi
rclone serve webdav "$DIR" --config /dev/null --addr "127.0.0.1:$PORT" \
  --user "$USER_NAME" --pass "$PASS" --log-file "$RUN/rclone.log" &
echo $! > "$RUN/rclone.pid"
for _ in $(seq 50); do
  if (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then
    echo "WebDAV ready on http://127.0.0.1:$PORT/ (user $USER_NAME, folder $DIR, pid $(cat "$RUN/rclone.pid"))"
    exit 0
  fi
  kill -0 "$(cat "$RUN/rclone.pid")" 2>/dev/null || break
  sleep 0.2
done
echo "WebDAV server did not start; see $RUN/rclone.log" >&2
exit 1
