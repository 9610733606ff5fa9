#!/bin/sh
# Stand-in for the person at the terminal: feeds tools/start the steps of a file (first-run-steps.txt by default)
# one at a time, each after the device has printed the screen of the one before; in a step, {sms} becomes the digits
# of the last SMS the stand-in server printed ("[clinic] SMS <phone>: <text>").
steps=$(realpath "${1:-$(dirname "$0")/first-run-steps.txt}")
cd "$(dirname "$0")/../.." || exit 1
out=$(mktemp)
screens() { grep -ac '^== ' "$out"; }
wait_screens() { while [ "$(screens)" -lt "$1" ] && kill -0 "$host" 2>/dev/null; do sleep 0.5; done; }
feed() {
  n=1
  wait_screens $n
  while IFS= read -r line; do
    case "$line" in ''|'#'*) continue ;; esac
    sms=$(grep -a '^\[clinic\] SMS ' "$out" | tail -1 | sed 's/^[^:]*: //; s/[^0-9]//g')
    printf '%s\n' "$line" | sed "s/{sms}/$sms/g"
    n=$((n + 1))
    wait_screens $n
  done < "$steps"
  echo quit
}
mkfifo "$out.in"
tools/start < "$out.in" > "$out" 2>&1 &
host=$!
tail -f "$out" --pid=$host &
feed > "$out.in"
wait $host
rm -f "$out" "$out.in"
