#!/usr/bin/env bash
# Stops the WebDAV server that stubs/webdav/start.sh started (same WEBDAV_RUN setting).
set -eu
RUN=${WEBDAV_RUN:-${TMPDIR:-/tmp}/webdav-stub}
[ -f "$RUN/rclone.pid" ] || { echo "not running"; exit 0; }
kill "$(cat "$RUN/rclone.pid")" 2>/dev/null || true
rm -f "$RUN/rclone.pid"
echo "WebDAV server stopped"
