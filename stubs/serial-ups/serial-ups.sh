#!/bin/bash
# Stand-in for the UPS itself (an APC Smart-UPS on a serial cable), a device that is not rebuilt.
# It makes a serial port on a pseudo-terminal with socat, linked at LINK, and answers the
# smart-signalling identification commands: "Y" with "SM", Ctrl-A with MODEL, "n" with SERIAL,
# anything else with "NA"; each answer ends in CR LF. It runs until it is stopped (Ctrl-C, kill),
# and then removes LINK. Needs socat, and root for a link under /dev.
#
# Usage: serial-ups.sh MODEL SERIAL [LINK]     LINK defaults to /dev/ttyUSB0
#   e.g. serial-ups.sh "Smart-UPS 1000" QS0123456789
if [ "$1" = "--answer" ]; then
	while IFS= read -r -n1 -d '' theCommand; do
		case "$theCommand" in
			Y) printf 'SM\r\n' ;;
			$'\001') printf '%s\r\n' "$UPS_MODEL" ;;
			n) printf '%s\r\n' "$UPS_SERIAL" ;;
			*) printf 'NA\r\n' ;;
		esac
	done
	exit 0
fi
if [ $# -lt 2 ]; then
	echo "usage: $0 MODEL SERIAL [LINK]" >&2
	exit 2
fi
export UPS_MODEL="$1" UPS_SERIAL="$2"
exec socat "pty,link=${3:-/dev/ttyUSB0},rawer" "EXEC:$0 --answer"
