#!/usr/bin/env bash
# Makes the source tree that build/app compiles: $1 (made anew) gets, at the same relative path, a
# symbolic link to each folder or file named after $2 (the source root, src/main/java), and to each one
# listed (one per line) in build/app/sources.list. kotlinc finds a
# Java class by its package path under a source root, so the folders keep their place in the package tree.
set -euo pipefail
out=$1 root=$2; shift 2
rm -rf "$out"; mkdir -p "$out"
list="$(dirname "$0")/../app/sources.list"
[ -f "$list" ] && set -- "$@" $(grep -v '^#' "$list" | sort -u)
for part in "$@"; do
  [ -e "$root/$part" ] || { echo "link-sources.sh: no $root/$part" >&2; exit 1; }
  mkdir -p "$out/$(dirname "$part")"
  ln -s "$(cd "$root" && pwd)/$part" "$out/$part"
done
